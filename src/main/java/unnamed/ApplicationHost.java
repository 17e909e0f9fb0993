package unnamed;

/**
 * Adds no members and limits construction to this package.
 */
public final class ApplicationHost extends AppException
{
    ApplicationHost()
    {
    }
}
