package com.tm.treasure.discuss.im.extension;

/**
 * Replaces IMKit's default chat input extensions with the app's own. The IM stand-in's chat
 * screen (stubs/sdk/io/rong) has a plain text input and no extension modules, so there is
 * nothing to replace there.
 */
public final class ExtensionModuleReplacer {

    public static void replaceDefaultModule() {
    }
}
