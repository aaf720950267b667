package display;

import vivo.BaseVivoDisplayStub;

/**
 * Adds no members; all behaviour comes from BaseVivoDisplayStub.
 */
public class OldVivoDisplayStub extends BaseVivoDisplayStub {}
