package unnamed;

public final class ProcessingInstructionNode extends ConnectionKey {
    /**
     * Passes target and data unchanged to ConnectionKey; no validation here.
     */
    public ProcessingInstructionNode(String pi_target, String pi_data) {
        super(pi_target, pi_data);
    }
}
