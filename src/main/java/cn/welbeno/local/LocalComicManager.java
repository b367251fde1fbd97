/*
 * Declares the operations on downloaded comics and their parts: starting, pausing, resuming and
 * deleting downloads, and asking whether a comic is downloading, plus module lifecycle hooks.
 */
package cn.welbeno.local;

import cn.welbeno.base.model.Comic;
import cn.welbeno.module.ModuleLifecycle;

import java.util.Collection;

public interface LocalComicManager extends ModuleLifecycle
{
	public boolean isComicDownloading(Comic c);

	public boolean deleteComicAt(int i);

	public boolean pauseComic(Comic comic);

	public boolean pausePart(Comic comic, int pos);

	public boolean startDownParts(Comic comic, Collection parts);

	public boolean resumeComic(Comic comic);

	public boolean resumePart(Comic comic, int pos);

	public boolean deleteComic(Comic comic);

	public boolean deletePart(Comic comic, int pos);
}
