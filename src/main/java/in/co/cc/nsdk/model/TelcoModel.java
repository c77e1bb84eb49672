/*
 * A thin subclass that passes the operator line straight to its sourceutil superclass constructor.
 */
package in.co.cc.nsdk.model;

/**
 * The SDK's name for the operator model; sourceutil.model.TelcoModel parses the line.
 */
public class TelcoModel extends sourceutil.model.TelcoModel {

    public TelcoModel(String productString) {
        super(productString);
    }
}
