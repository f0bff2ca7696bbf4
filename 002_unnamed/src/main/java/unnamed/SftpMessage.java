/*
 * Declares a single accessor exposing the SftpHandle a message refers to.
 */
package unnamed;

public interface SftpMessage {
	public abstract SftpHandle getHandle();
}
