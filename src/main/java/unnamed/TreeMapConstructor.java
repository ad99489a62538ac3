/*
 * Gson object constructor that returns a new empty, key-sorted TreeMap on each call; the
 * ConstructorConstructor argument is not kept.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.TreeMap;

public class TreeMapConstructor implements ObjectConstructor {
    public TreeMapConstructor(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new TreeMap<>();
    }
}
