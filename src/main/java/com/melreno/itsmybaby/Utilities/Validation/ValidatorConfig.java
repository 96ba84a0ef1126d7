package com.melreno.itsmybaby.Utilities.Validation;

/**
 * Validator config that sets input configuration for the {@link Validator} class.
 */
public class ValidatorConfig
{
    /**
     * Minimum length for the password
     */
    private int minPasswordLength;

    /**
     * Minimum character length for the name and surname fields.
     */
    private int minNameSurnameLength;

    /**
     * Minimum character length for the explanation fields.
     */
    private int minExplanationLength;

    /**
     * Used as an exact required length for TCID fields, not a minimum. It has no setter, so it
     * stays 11.
     */
    private int minTcIdLength;

    /**
     * Defaults: password at least 6 characters, names at least 2, explanations at least 5, TCID
     * exactly 11.
     */
    public ValidatorConfig()
    {
        minPasswordLength = 6;
        minNameSurnameLength = 2;
        minExplanationLength = 5;
        minTcIdLength = 11;
    }

    public int getMinPasswordLength()
    {
        return minPasswordLength;
    }

    public void setMinPasswordLength(int minPasswordLength)
    {
        this.minPasswordLength = minPasswordLength;
    }

    public int getMinNameSurnameLength()
    {
        return minNameSurnameLength;
    }

    public void setMinNameSurnameLength(int minNameSurnameLength)
    {
        this.minNameSurnameLength = minNameSurnameLength;
    }

    public int getMinExplanationLength()
    {
        return minExplanationLength;
    }

    public void setMinExplanationLength(int minExplanationLength)
    {
        this.minExplanationLength = minExplanationLength;
    }

    public int getMinTcIdLength()
    {
        return minTcIdLength;
    }
}
