package ch.qos.logback.core.rolling;

import ch.qos.logback.core.util.FileSize;

import java.io.File;

/**
 * JITSpaceAndFileAndTimeAndSizeRollingPolicy - Extends
 * {@link JITFileAndTimeAndSizeBasedRollingPolicy} with purging of old, archived
 * log files based on the free space left on the partition of the active log
 * file.
 * <p>
 * The free space is checked "just in time" (JIT), on start and after each
 * rollover, and archived files are deleted only when the free space is below
 * the configured minimum.
 */
public class JITSpaceAndFileAndTimeAndSizeRollingPolicy<E> extends JITFileAndTimeAndSizeBasedRollingPolicy<E> {
  /**
   * Null until setMinSpace is called; while null, start and rollover never purge.
   */
  private FileSize minSpace = null;
  private String minSpaceString = "";

  public String getMinSpace() {
    return minSpaceString;
  }

  public void setMinSpace(String minSpace) {
    this.minSpace = FileSize.valueOf(minSpace);
    this.minSpaceString = minSpace;
  }

  @Override
  public void start() {
    super.start();
    if (minSpace != null)
      cleanSpace();
  }

  /**
   * Deletes archived files until the free space on the partition of the active
   * file reaches the configured minimum, or no archived files are left.
   */
  private void cleanSpace() {
    File activeFile = new File(super.getActiveFileName());
    // Resolving to the absolute path first gives a bare file name a non-null parent directory.
    long freeSpace = activeFile.getAbsoluteFile().getParentFile()
        .getFreeSpace();
    if (activeFile.getFreeSpace() < minSpace.getSize()) {
      File[] files = getArchFiles();
      // Files are tried in the order getArchFiles returns them, and free space is re-read after
      // each one. The loop ends once the minimum is reached or the array runs out. A failed delete
      // is not retried; it moves on to the next file.
      for (int i = 0; freeSpace < minSpace.getSize() && (files.length > i); i++) {
        files[i].delete();
        freeSpace = activeFile.getAbsoluteFile().getParentFile().getFreeSpace();
      }
    }
  }

  /**
   * Overrides the parent's implementation in order to provide our own clean up.
   */
  @Override
  public void rollover() throws RolloverFailure {
    // Rollover runs first, so the file just rolled is already archived when space is checked.
    super.rollover();
    if (minSpace != null)
      cleanSpace();
  }
}
