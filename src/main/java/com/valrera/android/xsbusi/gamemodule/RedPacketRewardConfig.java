package com.valrera.android.xsbusi.gamemodule;

import java.util.UUID;

/**
 * One red packet offered to the game; the game hands its configId back to open, take or close it.
 */
public class RedPacketRewardConfig {
    public String configId = UUID.randomUUID().toString();
    public int value;
    public int type;
    public int videovalue;
    public int rid;
    public boolean closeable;
    public int sourceId;
    public int index;
    public int doublevalue;
}
