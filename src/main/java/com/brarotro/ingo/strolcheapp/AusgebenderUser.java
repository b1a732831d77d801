package com.brarotro.ingo.strolcheapp;

/**
 * Mitglied, das eine Strafe ausgegeben hat. StrafenMitgliedDetailsActivity legt eine Liste davon an,
 * liest aber keine Werte daraus.
 */
public class AusgebenderUser {
}
