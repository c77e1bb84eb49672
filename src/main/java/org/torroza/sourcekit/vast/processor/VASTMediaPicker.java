/*
 * Strategy interface that lets the processor choose which offered media file to play, returning
 * null when none is acceptable.
 */
package org.torroza.sourcekit.vast.processor;

import org.torroza.sourcekit.vast.model.VASTMediaFile;

import java.util.List;

/**
 * Chooses the media file to play among those a VAST document offers; null when none will do.
 */
public interface VASTMediaPicker {

	VASTMediaFile pickVideo(List<VASTMediaFile> mediaFiles);
}
