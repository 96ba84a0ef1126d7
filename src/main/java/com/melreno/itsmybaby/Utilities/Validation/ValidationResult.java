package com.melreno.itsmybaby.Utilities.Validation;

/**
 * Result of a validation run. Validator only creates it; it carries no data yet.
 */
public class ValidationResult
{
    public ValidationResult()
    {
    }
}
