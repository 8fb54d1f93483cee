/*
 * Empty abstract base that ThumbnailLoader extends; it holds no state or behaviour.
 */
package brasalix.watermark.camera.photo;

public abstract class BaseLoader
{
    public BaseLoader()
    {
    }
}
