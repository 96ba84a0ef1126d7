/*
 * Lists the kinds of form input that Validator knows how to check.
 */
package com.melreno.itsmybaby.Utilities.Validation;

public enum InputType
{
    PHONE,
    NAME,
    SURNAME,
    MAIL,
    PASSWORD,
    MESSAGE,
    TITLE,
    TUZELTITLE,
    ADDRESS,
    CARDNO,
    CVC,
    CARDNAME,
    MONTH,
    YEAR,
    TCID,
    CATEGORY,
    TEXT
}
