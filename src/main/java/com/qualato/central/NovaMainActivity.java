package com.qualato.central;

/**
 * Main menu for servers from version 35000000 on. The grid is the same; MainAdapter itself hides
 * the rows these versions do not show.
 */
public class NovaMainActivity extends MainActivity {
}
