/*
 * A LitePal-stored row pairing a language string with an int type; type can be set but has no
 * getter here.
 */
package can.mob.soft.framework.model;

import org.litepal.crud.DataSupport;

/**
 * A recently chosen language: type 1 for the source side, 2 for the target side.
 */
public class RecentLanguageBean extends DataSupport {
    private long id;
    private int type;
    private String language;

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
