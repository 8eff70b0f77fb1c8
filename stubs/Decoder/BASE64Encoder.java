// Stand-in for the "Decoder" Base64 library (Decoder.BASE64Encoder, a copy of the old JDK encoder),
// not served: encodes with the JDK's Base64, in lines of 76 characters as that encoder writes them.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    private static final int LINE = 76;

    public String encode(byte[] data) {
        String plain = Base64.getEncoder().encodeToString(data == null ? new byte[0] : data);
        StringBuilder out = new StringBuilder(plain.length() + plain.length() / LINE + 1);
        for (int i = 0; i < plain.length(); i += LINE) {
            if (i > 0) {
                out.append('\n');
            }
            out.append(plain, i, Math.min(plain.length(), i + LINE));
        }
        return out.toString();
    }
}
