// Stand-in for the host's checked exception carrying failed validation results.
package com.g1.dcg.stage;

public class ValidationException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final ValidationResults results;

    public ValidationException(ValidationResults results)
    {
        super(String.valueOf(results));
        this.results = results;
    }

    public ValidationResults getResults()
    {
        return results;
    }
}
