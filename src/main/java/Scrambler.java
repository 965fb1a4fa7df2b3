import java.util.Base64;

// Basic credentials for the proxy: the Base64 of the text's bytes.
class Scrambler {
    static String scramble(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }
}
