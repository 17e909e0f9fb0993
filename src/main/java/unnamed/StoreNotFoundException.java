package unnamed;

/**
 * Thrown by RecordStorage.open for a record store that does not exist. Adds no members and
 * limits construction to this package.
 */
public final class StoreNotFoundException extends AppException
{
    StoreNotFoundException()
    {
    }
}
