package com.jalderio.jalderio.entities.info;

import java.io.Serializable;

/**
 * Channel tag; nothing reads its members, it only has to stay Serializable inside ChannelInfo.
 */
public class TagInfo implements Serializable {
}
