/*
 * Receives the version string a checker found, or null when none was found.
 */
package fentelio.support.version;

interface VersionCallback {
    void onVersionResult(String newVersion);
}
