package via.rider.model;

import java.io.Serializable;

import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.persona.Persona;

/**
 * The LocationPair class holds a SavedPaymentMethod together with a Persona.
 */
public class LocationPair implements Serializable {

    // Saved payment method of the pair.
    private SavedPaymentMethod first;

    // Persona of the pair.
    private Persona second;

    /**
     * Constructor for the LocationPair class.
     *
     * @param first  The SavedPaymentMethod of this pair.
     * @param second The Persona of this pair.
     */
    public LocationPair(SavedPaymentMethod first, Persona second) {
        // Neither argument is checked, and both are fixed since there are no setters. Serializing
        // the pair also writes both fields, so their types must be serializable or
        // NotSerializableException is thrown.
        this.first = first;
        this.second = second;
    }

    /**
     * Returns the first element of the pair, which is a SavedPaymentMethod.
     *
     * @return The SavedPaymentMethod in this pair.
     */
    public SavedPaymentMethod getFirst() {
        return this.first;
    }

    /**
     * Returns the second element of the pair, which is a Persona.
     *
     * @return The Persona in this pair.
     */
    public Persona getSecond() {
        return this.second;
    }
}
