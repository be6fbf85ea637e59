package via.rider.activities;

public abstract class ProfileActivity extends PhotoUploadActivity {
}
