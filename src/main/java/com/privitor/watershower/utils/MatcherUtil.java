package com.privitor.watershower.utils;

public class MatcherUtil {

    /** A mainland China mobile number: 11 digits starting 13-19. */
    public static boolean matcherPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
