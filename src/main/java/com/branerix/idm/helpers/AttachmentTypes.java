/*
 * Gives each attachment kind a fixed integer code, read through getValue. The codes run 1 to 9 and
 * then 11 to 13, with no 10.
 */
package com.branerix.idm.helpers;

public enum AttachmentTypes {

    Post(1),
    Comment(2),
    Task(3),
    Alert(4),
    SocialObject(5),
    User(6),
    Group(7),
    TemplateStep(8),
    TemplateWidgetIcon(9),
    StreamWidgetIcon(11),
    StreamFeed(12),
    StreamStepComment(13);

    private final int value;
    private AttachmentTypes(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
