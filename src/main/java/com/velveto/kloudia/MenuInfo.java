package com.velveto.kloudia;

/**
 * One entry of a slide-up menu or the title popup: the id that execMenu or execPopup acts on, an
 * icon and the label, which is also handed on as the action's argument.
 */
public class MenuInfo {
    public int id;
    public int icon;
    public String text;

    public MenuInfo(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }
}
