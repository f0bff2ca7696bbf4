/*
 * Base for one key-exchange step. begin stores the session, lets the subclass fill the shared
 * packet queue through encodeMessage, then sends that queue. processReply is the subclass hook for
 * the peer's answer, and clearSecrets drops the held session id, hash, signature and shared
 * secret.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;

public abstract class KeyExchange {

  public Session transport;
  public MessageQueue packet = new MessageQueue();

  public byte[] sessionId;
  public byte[] exchangeHash;
  public byte[] signature;
  public BigInteger sharedSecret;

  

  public final void begin(Session transport)
      throws IOException {

    this.transport = transport;

    encodeMessage();
    transport.send(packet);
  }

 

  public abstract void encodeMessage()
      throws IOException;

  public abstract void processReply(String reply, String name, byte[] host_key, byte[] H_S)
      throws IOException;


  public final void clearSecrets() {
    sessionId = null;
    exchangeHash = null;
    signature = null;
    sharedSecret = null;
  }
}
