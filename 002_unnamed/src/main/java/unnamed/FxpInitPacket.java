/*
 * Encodes and decodes the SFTP init message, which is a 32-bit version followed by any number of
 * extension name/value string pairs. readFields and writeTo mirror each other, and getPacketName
 * labels the packet.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FxpInitPacket
extends SftpPacket {
    public FileHandle version;
    private Map extensions = null;

    public FxpInitPacket() {
        super(2);
    }

    public final void readFields(BinaryReader binaryReader) throws IOException, ProtocolException3 {
        this.version = binaryReader.readUInt32Object();
        this.extensions = new HashMap();
        // Pairs are read until the reader reports no bytes left, because the extension list
        // carries no count. A repeated name keeps its last value.
        while (binaryReader.available() > 0) {
            String string = binaryReader.readString();
            String string2 = binaryReader.readString();
            this.extensions.put(string, string2);
        }
    }

    public final String getPacketName() {
        return "SSH_FXP_INIT";
    }

    public final void writeTo(DataWriter dataWriter) throws IOException, ProtocolException3 {
        dataWriter.writeLongValue(this.version);
        // With no extensions only the version is written. Pairs follow in HashMap iteration order,
        // which need not match the order they were read in.
        if (this.extensions != null && this.extensions.size() > 0) {
            Iterator iterator = this.extensions.entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                dataWriter.writeString((String) entry.getKey());
                dataWriter.writeString((String) entry.getValue());
            } while (true);
        }
    }
}
