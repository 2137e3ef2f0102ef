package org.nortavo.livewallpapertulips.common;

/**
 * Mesh data that a FullModel can carry beside its GL buffers.
 */
public class ModelContainer {
}
