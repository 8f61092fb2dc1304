package com.seldetec.fynapp.Model;

import java.util.List;

/** A state with its cities, from the cities list. */
public class State {
    private final String stateName;
    private final List<String> cities;

    public State(String stateName, List<String> cities) {
        this.stateName = stateName;
        this.cities = cities;
    }

    public String getStateName() {
        return stateName;
    }

    public List<String> getCities() {
        return cities;
    }
}
