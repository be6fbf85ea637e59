package via.rider.activities;

public abstract class SignUpActivity extends PhotoUploadActivity {
}
