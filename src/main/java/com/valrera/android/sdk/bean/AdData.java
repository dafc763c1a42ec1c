package com.valrera.android.sdk.bean;

/**
 * One ad the game asks for: its id and source (the game's place), its type (a slot of AdVideoHelper),
 * and the network's ad source, filled in once it plays.
 */
public class AdData {
    private String id;
    private String source;
    private String type;
    private String adSourceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
