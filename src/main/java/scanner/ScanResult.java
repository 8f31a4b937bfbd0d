/*
 * Immutable holder for one decoded text, passed from ScannerView to its ResultHandler.
 */
package scanner;

/**
 * The text ScannerView decoded from one camera frame.
 */
public class ScanResult {

    private final String contents;

    public ScanResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
