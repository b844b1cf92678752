// Stand-in for the host's settings validation results.
package com.g1.dcg.stage;

import java.util.ArrayList;
import java.util.List;

public class ValidationResults
{
    private final List<String> errors = new ArrayList<>();

    public void addError(String error)
    {
        errors.add(error);
    }

    public void mergeResults(ValidationResults other)
    {
        if (other != null)
        {
            errors.addAll(other.errors);
        }
    }

    public List<String> getErrors()
    {
        return errors;
    }

    public boolean isValid()
    {
        return errors.isEmpty();
    }

    @Override
    public String toString()
    {
        return errors.toString();
    }
}
