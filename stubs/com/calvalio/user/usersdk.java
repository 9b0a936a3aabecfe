/* Stand-in for the user service's SDK: reads the access rules from the properties file named by -Dusersdk. */
package com.calvalio.user;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

public class usersdk {

    public static String PermissionRole(String url) {
        return load().getProperty("role." + url);
    }

    public static List<String> SitePermission() {
        return list("site");
    }

    public static List<String> UserPermission(String sid) {
        return list("user." + sid);
    }

    private static List<String> list(String key) {
        String value = load().getProperty(key);
        return value == null ? null : List.of(value.split(","));
    }

    private static Properties load() {
        Properties rules = new Properties();
        try (var in = Files.newBufferedReader(Path.of(System.getProperty("usersdk", "stubs/usersdk.properties")))) {
            rules.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rules;
    }
}
