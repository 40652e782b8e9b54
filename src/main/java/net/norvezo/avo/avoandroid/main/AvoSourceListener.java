/*
 * An overridable hook with a single method that receives the main video URL and returns the URL to
 * use.
 */
package net.norvezo.avo.avoandroid.main;

import java.io.Serializable;

/**
 * Lets the host rewrite the main video URL before it is played. The default keeps it unchanged.
 * Because the type is Serializable, subclass fields must be serializable too.
 */
public class AvoSourceListener implements Serializable {
    public String editMainSource(String src) {
        return src;
    }
}
