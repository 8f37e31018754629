package app.account.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the process-wide components. A component is created through its no-argument
 * constructor the first time it is asked for and the same instance is returned afterwards.
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    private final Map<Class<?>, Component> components = new HashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public synchronized <T extends Component> T getComponent(Class<T> type) {
        Component component = components.get(type);
        if (component == null) {
            try {
                component = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
