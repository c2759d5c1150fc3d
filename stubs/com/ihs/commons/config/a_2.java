/** Stand-in for the framework's config reader, called under its short name: the list at a path of config.json. */
package com.ihs.commons.config;

import java.util.List;

public class a_2 {
    public static List<?> c(String... path) {
        return Config.getList(path);
    }
}
