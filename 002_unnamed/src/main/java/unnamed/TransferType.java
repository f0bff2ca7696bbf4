package unnamed;

/**
 *** A convenience class representing FTP transfer modes.
 ***/
public final class TransferType
{

    public static TransferType ASCII  = new TransferType(1);
    public static TransferType BINARY = new TransferType(2);
    public static String asciiCode = "A"; // ASCII
    public static String imageCode = "I"; // Binary

    /**
     * The private constructor limits instances to ASCII (1) and BINARY (2). getName reports any
     * code other than 1 as BINARY.
     */
    public int typeCode = 2; // binary data

    private TransferType(int v)
    {
        typeCode = v;
    }

    public final String getName()
    {
        return (this.typeCode == 1)
                ? "ASCII" : "BINARY";
    }
}
