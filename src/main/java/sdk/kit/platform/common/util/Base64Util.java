/*
 * A decode(byte[], int) whose result is the same array object passed in; the flags argument is
 * never read.
 */
package sdk.kit.platform.common.util;

/**
 * Serves the hidden string in AuthorizeFragment only; it decodes nothing and hands its input back.
 */
public class Base64Util {

    public static byte[] decode(byte[] input, int flags) {
        return input;
    }
}
