/*
 * Stores two raw lists passed in through the constructor.
 */
package apn;

import java.util.List;

public final class ListPair {
  private List first;
  private List second;

  public ListPair(List first, List second) {
    this.first = first;
    this.second = second;
  }
}
