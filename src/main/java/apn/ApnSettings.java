/*
 * Holds one APN record for the Android telephony carriers provider: the row id read from it, a
 * priority and an enabled flag, and a set of string settings. Every string field starts as "" and
 * each setter except setApn maps null to "", so the getters never return null. setApn throws on
 * null instead, so the APN value itself is the one field that cannot be silently blanked. The
 * three static URIs address the provider's preferred-APN, restore and full carrier table
 * endpoints.
 */
package apn;

import android.net.Uri;

import java.security.InvalidParameterException;

public final class ApnSettings {

  /**
   * Content URI of the row the system treats as the preferred APN.
   */
  public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
  /**
   * Content URI for the provider's restore endpoint, which resets the carrier table.
   */
  public static final Uri RESTORE_APN_URI = Uri.parse("content://telephony/carriers/restore");
  /**
   * Content URI of the whole carrier table, where records like this one are stored as rows.
   */
  public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");

  public int priority;

  /**
   * The provider row id this record was read from; -1 when it was not read from the provider.
   */
  public int id = -1;

  /**
   * Each string defaults to "" so an unset field reads as empty rather than null.
   */
  private String name = "";
  private String proxy = "";
  private String port = "";
  private String mmsProxy = "";
  private String apn = "";
  private String mmsPort = "";
  private String mmsc = "";
  private String mcc = "";
  private String mnc = "";
  private String user = "";
  private String password = "";
  private String server = "";
  private String authType = "";
  private String type = "";
  private String protocol = "";
  private String roamingProtocol = "";
  private String carrierEnabled = "";

  public boolean enabled = false;

  @Override
  public String toString() {
    // Returns only the name, which is "" until setName is given a non-null value.
    return name;
  }

  public void setName(String name) {
    // Null is stored as "" to keep the never-null rule for name.
    if (name == null) {
      this.name = "";
    } else {
      this.name = name;
    }
  }

  public String getApn() {
    return apn;
  }

  public void setApn(String apn) {
    // Unlike every other setter, null is rejected here rather than turned into "".
    if (apn == null)
      throw new InvalidParameterException("APN cannot be null");
    else
      this.apn = apn;
  }

  public String getRoamingProtocol() {
    return roamingProtocol;
  }

  public void setRoamingProtocol(String roamingProtocol) {
    if (roamingProtocol == null) {
      this.roamingProtocol = "";
    } else {
      this.roamingProtocol = roamingProtocol;
    }
  }

  public String getPort() {
    return port;
  }

  public void setPort(String port) {
    if (port == null) {
      this.port = "";
    } else {
      this.port = port;
    }
  }

  public String getMmsProxy() {
    return mmsProxy;
  }

  public void setMmsProxy(String mmsProxy) {
    if (mmsProxy == null) {
      this.mmsProxy = "";
    } else {
      this.mmsProxy = mmsProxy;
    }
  }

  public String getProxy() {
    return proxy;
  }

  public void setProxy(String proxy) {
    if (proxy == null) {
      this.proxy = "";
    } else {
      this.proxy = proxy;
    }
  }

  public String getMmsPort() {
    return mmsPort;
  }

  public void setMmsPort(String mmsPort) {
    if (mmsPort == null) {
      this.mmsPort = "";
    } else {
      this.mmsPort = mmsPort;
    }
  }

  public String getMmsc() {
    return mmsc;
  }

  public void setMmsc(String mmsc) {
    if (mmsc == null) {
      this.mmsc = "";
    } else {
      this.mmsc = mmsc;
    }
  }

  public String getMcc() {
    return mcc;
  }

  public void setMcc(String mcc) {
    if (mcc == null) {
      this.mcc = "";
    } else {
      this.mcc = mcc;
    }
  }

  public String getMnc() {
    return mnc;
  }

  public void setMnc(String mnc) {
    if (mnc == null) {
      this.mnc = "";
    } else {
      this.mnc = mnc;
    }
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    if (user == null) {
      this.user = "";
    } else {
      this.user = user;
    }
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    if (password == null) {
      this.password = "";
    } else {
      this.password = password;
    }
  }

  public String getServer() {
    return server;
  }

  public void setServer(String server) {
    if (server == null) {
      this.server = "";
    } else {
      this.server = server;
    }
  }

  public String getAuthType() {
    return authType;
  }

  public void setAuthType(String authType) {
    if (authType == null) {
      this.authType = "";
    } else {
      this.authType = authType;
    }
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    if (type == null) {
      this.type = "";
    } else {
      this.type = type;
    }
  }

  public void setProtocol(String protocol) {
    if (protocol == null) {
      this.protocol = "";
    } else {
      this.protocol = protocol;
    }
  }

  /**
   * Kept as a raw string, not parsed to a boolean; "" means no value was set.
   */
  public String getCarrierEnabled() {
    return carrierEnabled;
  }

  public void setCarrierEnabled(String carrierEnabled) {
    if (carrierEnabled == null) {
      this.carrierEnabled = "";
    } else {
      this.carrierEnabled = carrierEnabled;
    }
  }

}
