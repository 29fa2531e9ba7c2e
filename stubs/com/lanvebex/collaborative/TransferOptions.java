/*
 * Stand-in for the platform's options of an ownership transfer, as the update request's
 * "transferParams" gives them (JSONMapper fills the fields from the JSON keys of the same names):
 * - types: the transfer applies only to objects of these types or of types derived from them
 *   (DefaultModelerExpand.isObjectToTransfer); absent or empty: to every object.
 */
package com.lanvebex.collaborative;

import java.util.ArrayList;
import java.util.List;

public class TransferOptions {
    private List<String> types = new ArrayList<>();

    public List<String> getTypes() {
        return types;
    }
}
