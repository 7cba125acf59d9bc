/*
 * Regex helpers that return capture groups with whitespace collapsed by
 * LinkPreviewFetcher.normalize. Each call compiles its pattern again.
 */
package com.rennodor.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    public static String firstGroup(String in, String pattern, int group) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(in);
        // Returns an empty string when the pattern does not match.
        return LinkPreviewFetcher.normalize(m.find() ? m.group(group) : "");
    }

    public static List<String> allGroups(String in, String pattern, int group) {
        List<String> groups = new ArrayList<>();
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(in);
        // Collects the group from each non-overlapping match in order. The list is empty when
        // nothing matches.
        while (m.find()) {
            groups.add(LinkPreviewFetcher.normalize(m.group(group)));
        }
        return groups;
    }
}
