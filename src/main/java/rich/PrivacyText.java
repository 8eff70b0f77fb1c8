/*
 * Small chaining builder over one StringBuilder: of starts the text, each append adds to that same
 * builder and returns this, and toString yields everything joined.
 */
package rich;

/**
 * 拼接授权页协议文案：PrivacyText.of("同意").append("《用户协议》").toString()
 */
public final class PrivacyText {

    private final StringBuilder text;

    private PrivacyText(String start) {
        text = new StringBuilder(start);
    }

    public static PrivacyText of(String start) {
        return new PrivacyText(start);
    }

    public PrivacyText append(String part) {
        text.append(part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
