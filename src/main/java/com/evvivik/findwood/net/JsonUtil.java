package com.evvivik.findwood.net;

public class JsonUtil {
    /**
     * 格式化json字符串
     *
     * @param s
     */
    public static String formatJson(String s) {
        // Null or empty input gives an empty string rather than an exception.
        if (s == null || "".equals(s)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // last holds the previous character so that a comma right after a backslash is not split
        // onto a new line.
        char last = '\0';
        char current = '\0';
        int indent = 0;
        // The scan does not track quoted strings, so braces, brackets and commas inside string
        // values are also broken onto new lines. For {"a":[1,2]} the output is {, newline, tab,
        // "a":[, newline, two tabs, 1, comma, newline, two tabs, 2, newline, tab, ], newline, }.
        for (int i = 0; i < s.length(); i++) {
            last = current;
            current = s.charAt(i);
            switch (current) {
                case '{':
                case '[':
                    builder.append(current);
                    builder.append('\n');
                    indent++;
                    addIndentBlank(builder, indent);
                    break;
                case '}':
                case ']':
                    builder.append('\n');
                    // Unbalanced closing characters can drive indent below zero; addIndentBlank
                    // then adds no tabs, and later lines stay too shallow.
                    indent--;
                    addIndentBlank(builder, indent);
                    builder.append(current);
                    break;
                case ',':
                    builder.append(current);
                    if (last != '\\') {
                        builder.append('\n');
                        addIndentBlank(builder, indent);
                    }
                    break;
                default:
                    builder.append(current);
            }
        }

        return builder.toString();
    }

    /**
     * 添加缩进
     *
     * @param indent
     * @param builder
     */
    private static void addIndentBlank(StringBuilder builder, int indent) {
        for (int i = 0; i < indent; i++) {
            builder.append('\t');
        }
    }

    /**
     * Throws NullPointerException on null input, StringIndexOutOfBoundsException if the text ends
     * after a backslash or inside the four hex digits, and IllegalArgumentException for a non-hex
     * digit.
     */
    public static String decodeUnicode(String theString) {
        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx 
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                // Letters map to 10 through 15, so 'c' adds 10 + ('c' - 'a') = 12.
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    // Only t, r, n and f are translated; any other escaped character, such as a
                    // backslash or quote, is kept as itself without the backslash.
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }
}
