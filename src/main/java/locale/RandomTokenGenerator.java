/*
 * Builds each token by drawing the given number of characters uniformly from a 62-symbol alphabet,
 * using a SecureRandom owned by the instance.
 */
package locale;

import java.security.SecureRandom;

/**
 * Makes random tokens of a fixed length from letters and digits.
 */
public final class RandomTokenGenerator {

    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private final int length;

    public RandomTokenGenerator(final int length) {
        this.length = length;
    }

    public String generate() {
        // A length of 0 yields an empty token; a negative length throws NegativeArraySizeException
        // from this capacity.
        final StringBuilder token = new StringBuilder(this.length);
        for (int i = 0; i < this.length; i++)
            token.append(SYMBOLS.charAt(this.random.nextInt(SYMBOLS.length())));
        return token.toString();
    }

} //class RandomTokenGenerator
