package folk.sisby.surveyor.util;

import java.util.List;

import net.minecraft.core.Registry;

/** Stand-in for the map framework's RegistryPalette: only its ValueView, palette ids to values. */
public class RegistryPalette {
    public record ValueView<T>(Registry<T> registry, List<T> values) {
        public int size() {
            return values.size();
        }

        public T byId(int id) {
            return id >= 0 && id < values.size() ? values.get(id) : null;
        }
    }
}
