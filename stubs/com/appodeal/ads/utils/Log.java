// Stand-in for the Appodeal ad service's log settings (not served by any registry).
package com.appodeal.ads.utils;

public class Log {

    public enum LogLevel {
        none, verbose
    }
}
