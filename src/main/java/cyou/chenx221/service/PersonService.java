package cyou.chenx221.service;

import io.minio.BucketExistsArgs;
import io.minio.GetObjectArgs;
import io.minio.MakeBucketArgs;
import io.minio.MinioClient;
import io.minio.UploadObjectArgs;
import io.minio.errors.MinioException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.InputStreamResource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class PersonService {
    @Value("${minio.endpoint}")
    private String minioEndpoint;
    private static final String MINIO_ACCESS_KEY = "YOUR_MINIO_ACCESS_KEY";
    private static final String MINIO_SECRET_KEY = "YOUR_MINIO_SECRET_KEY";
    private static final String MINIO_BUCKET_NAME = "project2";

    /**
     * Saves the upload to a temp file under "file/", sends it to the bucket, then deletes the temp
     * file. A MinioException is printed, then rethrown unchecked like key, algorithm and I/O
     * failures; the temp file is deleted either way.
     */
    public String uploadAvatar(MultipartFile file) throws IOException {
        // Keep only the last path element so the temp file stays inside "file/"; the random prefix
        // gives each upload a temp file of its own, even when two uploads share a name
        String tempFilePath = "file/" + UUID.randomUUID() + "_" + new File(String.valueOf(file.getOriginalFilename())).getName();
        // An absolute path, so the upload is written here and not under the multipart folder
        File tempFile = new File(tempFilePath).getAbsoluteFile();
        tempFile.getParentFile().mkdirs();

        file.transferTo(tempFile);
        // Returned only once the upload has succeeded; any failure throws instead.
        String objectName = null;
        try {
            MinioClient minioClient =
                    MinioClient.builder()
                            .endpoint(minioEndpoint)
                            .credentials(MINIO_ACCESS_KEY, MINIO_SECRET_KEY)
                            .build();
            boolean found =
                    minioClient.bucketExists(BucketExistsArgs.builder().bucket(MINIO_BUCKET_NAME).build());
            // Create the bucket on first use so the upload below has a target.
            if (!found) {

                minioClient.makeBucket(MakeBucketArgs.builder().bucket(MINIO_BUCKET_NAME).build());
            } else {
                System.out.println("[INFO] Bucket '" + MINIO_BUCKET_NAME + "' already exists.");
            }

            // Uses the full original filename, not the stripped temp name. The random prefix keeps
            // two uploads of "a.png" from sharing an object name.
            objectName = generateUniqueObjectName(file.getOriginalFilename());
            System.out.println("[INFO] Uploading file '" + objectName + "' to bucket '" + MINIO_BUCKET_NAME + "'.");

            minioClient.uploadObject(
                    UploadObjectArgs.builder()
                            .bucket(MINIO_BUCKET_NAME)
                            .object(objectName)
                            .filename(tempFile.getAbsolutePath())
                            .build());

        } catch (MinioException e) {
            System.out.println("Error occurred: " + e);
            System.out.println("HTTP trace: " + e.httpTrace());
            throw new RuntimeException(e);
        } catch (InvalidKeyException | NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The boolean result is ignored.
            tempFile.delete();
        }
        return objectName;
    }

    private String generateUniqueObjectName(String originalFilename) {
        return UUID.randomUUID() + "_" + originalFilename;
    }

    /**
     * The caller owns the returned stream and must close it once read. The object name is as
     * returned by uploadAvatar.
     */
    public InputStreamResource getImage(String object) throws Exception {
        MinioClient minioClient=MinioClient.builder()
                .endpoint(minioEndpoint)
                .credentials(MINIO_ACCESS_KEY, MINIO_SECRET_KEY)
                .build();
        InputStream stream = minioClient.getObject(GetObjectArgs.builder()
                .bucket(MINIO_BUCKET_NAME)
                .object(object)
                .build());
       return new InputStreamResource(stream);
    }
}
