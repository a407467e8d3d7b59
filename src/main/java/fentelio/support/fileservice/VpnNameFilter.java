/*
 * Flags a string that contains any blocked keyword, ignoring case.
 */
package fentelio.support.fileservice;

import java.util.ArrayList;

public final class VpnNameFilter {
    private static ArrayList<String> blockedKeywords = new ArrayList<>();
    static {
        blockedKeywords.add("vpn");
    }

    /**
     * Example: "MyVPN-Service" lowercases to contain "vpn", so it returns true.
     */
    public static boolean containsBlockedKeyword(String checkString) {
        for (String key: blockedKeywords) {
            if (checkString.toLowerCase().contains(key.toLowerCase()))
                return true;
        }
        return false;
    }
}
