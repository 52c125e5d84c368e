package ru.drarovio.affirmations;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
