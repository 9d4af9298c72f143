/*
 * Abstract factory whose subclasses map an album name to a storage File.
 */
package com.norverix.exveritas.picture;

import java.io.File;

public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
