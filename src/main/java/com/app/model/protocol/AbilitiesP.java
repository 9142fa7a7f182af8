/*
 * Carries a map of GroupAbilitie entries keyed by name; the map stays null until it is set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupAbilitie;
import java.util.Map;

/** The user's abilities in a scene, by name. */
public class AbilitiesP extends BaseProtocol {
    private Map<String, GroupAbilitie> abilities;

    public Map<String, GroupAbilitie> getAbilities() { return abilities; }
    public void setAbilities(Map<String, GroupAbilitie> abilities) { this.abilities = abilities; }
}
