/*
 * Declares an empty public class with no fields or methods.
 */
package pru.cd;

public class DataBindingTriggerClass {}
